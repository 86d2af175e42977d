/*
 * Consumer that routes the accepted value by kind: kind 0 notifies the change listener of an
 * IntentReceiverHost target, and any other kind passes it to a SurfaceSupport.ResultListener.
 */
package unnamed;

import android.content.Intent;

import androidx.camera.core.SurfaceRequest;
import androidx.core.util.Consumer;

public final class ActionDispatcher implements Consumer {

    public final int kind;
    public final Object target;

    public ActionDispatcher(int kind, Object target){
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object param){
        switch(kind){
            case 0: {
                Intent intent = (Intent) param;
                ((IntentReceiverHost)target).changeListener.onChange();
                return;
            }
            // Every kind except 0 lands here, so target must then be a ResultListener and the
            // value a SurfaceRequest.Result.
            default:
                ((SurfaceSupport.ResultListener)target).onResult((SurfaceRequest.Result) param);
        }
    }
}
