// Stand-in for the Wanpu points/offers SDK (cn.waps): AppConnect, answering as an unpaid
// account. The balance is 0 (only a test may set another through setBalanceForTest); a spend
// larger than the balance is refused through getUpdatePointsFailed and leaves the balance as it
// was, a covered one is taken off and answered with the new balance; offers open nothing.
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
        if (amount > balance) {
            notifier.getUpdatePointsFailed("spend of " + amount + " refused: not enough points");
            return;
        }
        balance -= amount;
        notifier.getUpdatePoints(CURRENCY, balance);
    }

    /** Opens nothing. */
    public void showOffers(Context context) {
    }
}
