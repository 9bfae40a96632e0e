// Stand-in for the Wanpu points/offers SDK (cn.waps): AppConnect, answering as an unpaid
// account. The balance is 0 (only a test may set another through setBalanceForTest); every spend
// is refused through getUpdatePointsFailed and leaves the balance as it was; offers open nothing.
// Callbacks are made at once, on the caller's thread.
package cn.waps;

import android.content.Context;

public final class AppConnect {
    public static final String CURRENCY = "points";

    private static final AppConnect INSTANCE = new AppConnect();
    private static volatile int balance = 0;

    private AppConnect() {
    }

    public static AppConnect getInstance(Context context) {
        return INSTANCE;
    }

    /** For tests only; nothing in the app calls it. */
    public static void setBalanceForTest(int points) {
        balance = points;
    }

    public void getPoints(UpdatePointsNotifier notifier) {
        notifier.getUpdatePoints(CURRENCY, balance);
    }

    public void spendPoints(int amount, UpdatePointsNotifier notifier) {
        notifier.getUpdatePointsFailed("spend of " + amount + " refused: no paid points service");
    }

    /** Opens nothing. */
    public void showOffers(Context context) {
    }
}
