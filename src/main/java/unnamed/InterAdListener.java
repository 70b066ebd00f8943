/*
 * A callback with two hooks: one for an ad closing and one for a failed load.
 */
package unnamed;

public interface InterAdListener {
    void onAdClose();

    void onAdLoadFail();
}
