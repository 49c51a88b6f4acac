/*
 * Callbacks for a request: progress percentage, final result, or failure.
 */
package unnamed;

public interface ResultListener {
    
    public void onProgress( int progress_0_to_100);
    
    public void onResult(Object resultObject);
    
    public void onError(Exception error);
}
