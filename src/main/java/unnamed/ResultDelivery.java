/*
 * Runnable that passes a value captured at construction to the captured callback when run, as
 * AsyncResultTask posts it.
 */
package unnamed;

import androidx.core.util.Consumer;

public final class ResultDelivery implements Runnable{
    public final Consumer resultCallback;
    public final Object result;

    public ResultDelivery(Consumer resultCallback, Object result){
        this.resultCallback = resultCallback;
        this.result = result;
    }

    @Override
    public final void run(){
        resultCallback.accept(result);
    }
}
