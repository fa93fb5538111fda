package app.operation;

/**
 * Receives the result of a work flow or a load (the flow's result object, a loaded config,
 * a list page …). Callers that run on another thread hop back themselves (ThreadHopCallback).
 */
public interface ResultListener<T> {

    void onResult(T result);
}
