/*
 * Callbacks a screen receives from UniversalIntentsHandler after each response.
 */
package pl.galsalix.aluprofsmartcontrolmobile.activities.universalintentshandler;

public interface IUniversalIntentsHandlerListener {
    void updateConfiguration();

    void communicationFinished(boolean success);
}
