package unnamed;

/**
 * Holds a result captured at construction and passes it to the callback when run.
 */
public final class ResultDelivery implements Runnable{
    public final ResultCallback resultCallback;
    public final Object result;

    public ResultDelivery(ResultCallback resultCallback, Object result){
        this.resultCallback = resultCallback;
        this.result = result;
    }

    @Override
    public final void run(){
        resultCallback.accept(result);
    }
}
