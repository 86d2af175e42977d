package unnamed;

import android.os.Handler;

import androidx.core.util.Consumer;

import java.util.concurrent.Callable;

// Failures of the callable are delivered as a null result on the handler.
public final class AsyncResultTask<T> implements Runnable{
    public Handler handler;
    public Callable<T> callable;
    public Consumer<T> resultCallback;

    /**
     * A null result can mean a failure or a genuine null from the callable.
     */
    @Override public final void run(){
        T result;
        try {
            result = callable.call();
        }catch (Exception e) {
            result = null;
        }
        ResultDelivery resultTransfer = new ResultDelivery(resultCallback, result);
        handler.post(resultTransfer);
    }
}
