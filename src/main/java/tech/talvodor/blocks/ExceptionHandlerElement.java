/*
 * Coroutine exception handler that reports uncaught failures to the logger of the view model's
 * session instead of rethrowing them.
 */
package tech.talvodor.blocks;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineExceptionHandler;

public final class ExceptionHandlerElement extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public final EngageViewModel viewModel;

    /**
     * The key passed to the superclass is what lets the coroutine machinery find this element as
     * the context's exception handler.
     */
    public ExceptionHandlerElement(CoroutineExceptionHandler.Key key, EngageViewModel viewModel) {
        super(key);
        this.viewModel = viewModel;
    }

    public final void handleException(CoroutineContext context, Throwable exception) {
        EngageLogger logger = this.viewModel.session.logger;
        String message = exception.getMessage();
        // Exceptions without a message are logged through toString, which includes at least the
        // class name.
        if (message == null) {
            message = exception.toString();
        }

        logger.logError(message);
    }
}
