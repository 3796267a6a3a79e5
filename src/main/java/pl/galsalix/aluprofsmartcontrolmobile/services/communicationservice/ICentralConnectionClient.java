package pl.galsalix.aluprofsmartcontrolmobile.services.communicationservice;

import pl.galsalix.aluprofsmartcontrolmobile.model.messages.RequestMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.ResponseMessage;
import pl.galsalix.aluprofsmartcontrolmobile.model.messages.enums.ResponseStatus;

/**
 * CommunicationService calls send and getResponseStatus back to back under one lock, so the status
 * always refers to the preceding send.
 */
interface ICentralConnectionClient {

    /**
     * Send request to server.
     *
     * @param message message to send.
     * @return response message.
     */
    ResponseMessage send(RequestMessage message);

    /**
     * Gets status of last response.
     *
     * @return response status of last request.
     */
    ResponseStatus getResponseStatus();

    /**
     * Closes connection.
     */
    void close();
}
