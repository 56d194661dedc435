/*
 * Pairs a kind code with one int value and reuses them across three callbacks: accept works on a
 * PlayerWrapper, apply maps any input to the stored value, and applyToState updates a MetricsState
 * or notifies a PlayerListener. The constructor taking a MetricsListener fixes kind to 0, whose
 * applyToState branch records a discontinuity reason.
 */
package app.media;

import session.PlayerWrapper;

import common.PlayerListener;
import common.Position;

import util.ListenerEvent;
import util.ValueConsumer;

import base.Mapper;

public final class IndexedAction
        implements ListenerEvent, ValueConsumer, Mapper

{

    /**
     * Selects the branch in accept and applyToState; apply ignores it.
     */
    public final int kind;

    public final int value;

    public IndexedAction(MetricsListener owner, int value, Position first, Position second) {

        this.kind = 0;
        this.value = value;

    }

    @Override
    public void accept(Object obj) {
        // Kinds 1, 2 and the default only run the wrapper's and engine's thread checks; kind 3
        // alone passes value on.
        switch (this.kind) {
            case 1: {
                PlayerWrapper wrapper = (PlayerWrapper) obj;
                wrapper.checkThread();
                wrapper.engine.verifyThread();
                return;
            }
            case 2: {
                PlayerWrapper wrapper2 = (PlayerWrapper) obj;
                wrapper2.checkThread();
                wrapper2.engine.verifyThread();
                return;
            }
            case 3: {
                ((PlayerWrapper) obj).applyValue(this.value);
                return;
            }
            default: {
                PlayerWrapper wrapper3 = (PlayerWrapper) obj;
                wrapper3.checkThread();
                wrapper3.engine.verifyThread();
                return;
            }
        }
    }

    @Override
    public Object apply(Object obj) {
        // The result is always the stored value; the cast only makes a non-Integer argument throw
        // ClassCastException.
        Integer num = (Integer) obj;

        return Integer.valueOf(this.value);


    }

    @Override
    public final void applyToState(Object obj) {
        switch (this.kind) {
            case 0: {
                MetricsState state = (MetricsState) obj;
                state.getClass();
                int reason = this.value;
                // A reason of 1 also marks the state as seeking; this branch never clears that
                // flag, and every reason, 1 included, is stored.
                if (reason == 1) {
                    state.seeking = true;
                }
                state.discontinuityReason = reason;
                return;
            }
            case 5: {
                ((PlayerListener) obj).onModeChanged(this.value);
                return;
            }
            default: {
                ((PlayerListener) obj).onStateChanged(this.value);
                return;
            }
        }
    }

    /**
     * Arguments come value first, then kind, the reverse of the field order.
     */
    public IndexedAction(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

}
