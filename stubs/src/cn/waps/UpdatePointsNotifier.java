// Stand-in for the Wanpu points/offers SDK (cn.waps): UpdatePointsNotifier, the callback that
// AppConnect answers points requests through.
package cn.waps;

public interface UpdatePointsNotifier {
    /** The current balance, in the named currency. */
    void getUpdatePoints(String currencyName, int pointTotal);

    /** The request or spend failed; the balance is unchanged. */
    void getUpdatePointsFailed(String error);
}
