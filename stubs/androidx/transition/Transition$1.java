// Stand-in for Play Age Signals' AgeSignalsRequest, under the name the age bridge builds it by
// (androidx.transition.Transition$1).
package androidx.transition;

public final class Transition$1 {
    private final int value;

    public Transition$1(int value) {
        this.value = value;
    }
}
