/*
 * Runs on the NorteTra activity after a coin balance query returns, and acts on whichever pending
 * request flag the activity set. When the activity marks points as updated, the first set flag in
 * a fixed order decides the step: show the remove-ads offer, confirm an ad-removal spend, show the
 * search or monitor exchange offer, confirm one of those spends, or show the balance summary.
 * Afterwards the current balance becomes the baseline for the next spend check and raises the
 * stored maximum. When no update arrived, the pending request flags are cleared and a
 * network-failure toast is shown.
 */
package com.NorteTra;

import android.app.AlertDialog;
import android.widget.Toast;

final class CoinStatusChecker implements Runnable {

	final NorteTra activity;

	CoinStatusChecker(NorteTra nortetra) {
		activity = nortetra;
	}

	@Override
	public final void run() {
		// Clearing pointsUpdated first means each balance result is handled once. The flags below
		// are tested in else-if order, so only one request is served per run.
		if (activity.pointsUpdated) {
			activity.pointsUpdated = false;
			if (activity.coinsLoading) {
				if (AppConfig.englishUi) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle("SignalSiteMap: ");
					builder.setMessage("    Need " + activity.maxCellCount
							+ " coin to remove adview forever.\n    Pleae click Get Coin to the download list.Download the apk and use once, you will get the coin relative.Do it now!\n    (You have:"
							+ activity.points + "coin)");
					builder.setIcon(R.drawable.mobile_s48);
					builder.setPositiveButton("Remove AD", activity.welcomeListener);
					builder.setNegativeButton("Get Coin", activity.noticeListener);
					builder.show();
					activity.coinsLoading = false;
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle("SignalSiteMap: ");
					builder.setMessage("    只需" + activity.maxCellCount
							+ " 积分即可去除条形广告。\n    请用“免费获取积分”按钮进入精品应用推荐，下载精品应用后使用1次即可获得对应的积分奖励！\n    请确保在不退出SignalSiteMap下下载并使用一次精品应用，否则可能导致新增积分失败。 \n    (已有积分："
							+ activity.points + ")");
					builder.setIcon(R.drawable.mobile_s48);
					builder.setPositiveButton("去除广告", activity.welcomeListener);
					builder.setNegativeButton("免费获取积分", activity.noticeListener);
					builder.show();
					activity.coinsLoading = false;
				}
			} else if (activity.debugFlag) {
				// The spend counts only if the balance dropped by exactly the quoted amount since
				// the baseline. For example, with pendingCount 100, points 60 and maxCellCount 40,
				// removeAds runs.
				if (activity.pendingCount - activity.points == activity.maxCellCount)
					activity.removeAds();
				activity.debugFlag = false;
			} else if (activity.exchangeCellSearch) {
				// Only the Chinese UI has this dialog, and the flag is reset inside that branch.
				if (!AppConfig.englishUi) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle("SignalSiteMap: ");
					builder.setMessage("    只需" + activity.defaultPointLimit + " 积分即可兑换 " + activity.cellSearchCost
							+ " 次成功查询基站次数.\n    欢迎加入VIP免去兑换积分的麻烦.\n    请用\"免费获取积分\"按钮进入精品应用推荐,下载精品应用后按提示使用或注册即可获得对应的积分奖励!\n    请确保在不退出SignalSiteMap下下载并使用精品应用,否则可能导致新增积分失败.\n    (现有积分:"
							+ activity.points + ")\n    (剩余查询次数:" + activity.cellSearchRemain + ")");
					builder.setIcon(R.drawable.mobile_s48);
					builder.setPositiveButton("兑换积分", activity.mapModeListener);
					builder.setNegativeButton("免费获取积分", activity.noticeListener);
					builder.show();
					activity.exchangeCellSearch = false;
				}
			} else if (activity.unusedFlag) {
				// Same check for the search exchange: with pendingCount 100, points 70 and
				// defaultPointLimit 30, addCellSearches runs.
				if (activity.pendingCount - activity.points == activity.defaultPointLimit)
					activity.addCellSearches();
				activity.unusedFlag = false;
			} else if (activity.exchangeCellMonitor) {
				if (!AppConfig.englishUi) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle("SignalSiteMap: ");
					builder.setMessage("    只需" + activity.searchCellLimit + " 积分即可兑换 " + activity.monitorCost
							+ " 次成功基站监测.\n    欢迎加入VIP免去兑换积分的麻烦.\n    请用\"免费获取积分\"按钮进入精品应用推荐,下载精品应用后按提示注册或使用即可获得对应的积分奖励!\n    请确保在不退出SignalSiteMap下下载并使用精品应用,否则可能导致新增积分失败.\n    (现有积分:"
							+ activity.points + ")\n    (剩余监测次数:" + activity.cellMonitorRemain + ")");
					builder.setIcon(R.drawable.mobile_s48);
					builder.setPositiveButton("兑换积分", activity.serverListener);
					builder.setNegativeButton("免费获取积分", activity.noticeListener);
					builder.show();
					activity.exchangeCellMonitor = false;
				}
			} else if (activity.unusedFlagA) {
				// Monitor exchange check against searchCellLimit: with pendingCount 50 and points
				// 30, it needs searchCellLimit 20.
				if (activity.pendingCount - activity.points == activity.searchCellLimit)
					activity.addCellMonitors();
				activity.unusedFlagA = false;
			} else if (activity.exchangeCoins) {
				// This flag is cleared before the language check, unlike the exchange flags above.
				activity.exchangeCoins = false;
				if (!AppConfig.englishUi) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle("SignalSiteMap: ");
					builder.setMessage("    下载推荐软件获取的积分不仅可以用来开启各种功能、去广告，还有机会获赠VIP版！欢迎参与\n    获取后立即消费的积分不记录总积分。 \n    您已获取总积分: "
							+ AppConfig.maxCoins + "\n    当前可用积分: " + activity.points);
					builder.setIcon(R.drawable.mobile_s48);
					builder.setPositiveButton("进入软件推荐列表", activity.dialogClickListener);
					builder.show();
				}
			}
			// The new balance becomes the baseline the spend checks subtract from. For example,
			// points 80 sets pendingCount 80 and, if maxCoins was 60, raises maxCoins to 80.
			activity.pendingCount = activity.points;
			if (activity.pendingCount > AppConfig.maxCoins)
				AppConfig.maxCoins = activity.pendingCount;
		} else if (activity.coinsLoading || activity.exchangeCellSearch
				|| activity.exchangeCellMonitor) {
			// Without an updated balance, any pending offer dialog is dropped. The toast duration
			// 1 equals Toast.LENGTH_LONG.
			activity.coinsLoading = false;
			activity.exchangeCellSearch = false;
			activity.exchangeCellMonitor = false;
			if (AppConfig.englishUi)
				Toast.makeText(activity,
						"Pleae check data connection and try again.", 1).show();
			else
				Toast.makeText(activity, "获取已有积分失败，请重试或检查网络连接。", 1).show();
		} else if (activity.debugFlag || activity.unusedFlag
				|| activity.unusedFlagA) {
			// A spend that got no balance update is abandoned, so removeAds, addCellSearches and
			// addCellMonitors are not called.
			activity.debugFlag = false;
			activity.unusedFlag = false;
			activity.unusedFlagA = false;
			if (AppConfig.englishUi)
				Toast.makeText(activity,
						"Fail to spend coin,Pleae check data connection and try again.",
						1).show();
			else
				Toast.makeText(activity, "积分兑换失败，请重试或检查网络连接。", 1).show();
		}
	}
}
