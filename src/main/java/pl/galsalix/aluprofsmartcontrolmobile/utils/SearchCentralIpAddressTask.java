/*
 * Scans the phone's Wi-Fi subnet for the central on a pool thread. The phone's own address gives
 * the prefix, and each host is tried in turn with a short TCP connect until one accepts. AsyncTask
 * delivers each host number and then the found address, or null, to the listener on the UI thread.
 */
package pl.galsalix.aluprofsmartcontrolmobile.utils;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import pl.galsalix.aluprofsmartcontrolmobile.services.communicationservice.CommunicationService;

/**
 * Looks for a central on the phone's /24 network: tries addresses 1 to 254 for one listening on
 * the central's port. Starts when created.
 */
public class SearchCentralIpAddressTask extends AsyncTask<Void, Integer, String> {

    public interface IProgressInterface {
        void searchCentralIpAddressProgress(int number);

        void searchCentralIpAddressFinished(String foundIpAddress);
    }

    private static final int CONNECT_TIMEOUT_MILLIS = 200;

    private final IProgressInterface progressInterface;

    public SearchCentralIpAddressTask(IProgressInterface progressInterface) {
        this.progressInterface = progressInterface;
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected String doInBackground(Void... voids) {
        String deviceIpAddress = NetworkUtils.getDeviceIpAddress();
        // With no Wi-Fi address the listener gets null and no progress at all.
        if (deviceIpAddress == null)
            return null;

        String network = deviceIpAddress.substring(0, deviceIpAddress.lastIndexOf('.') + 1);
        for (int i = 1; i <= 254 && !isCancelled(); i++) {
            publishProgress(i);
            // Each try waits at most 200 ms, so a subnet with no central takes up to about 254 ×
            // 0.2 s ≈ 51 s; try-with-resources closes the socket whether or not it connects.
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(network + i, CommunicationService.SERVER_PORT), CONNECT_TIMEOUT_MILLIS);
                return network + i;
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        progressInterface.searchCentralIpAddressProgress(values[0]);
    }

    @Override
    protected void onPostExecute(String foundIpAddress) {
        // AsyncTask skips this once the task is cancelled, so a cancelled search reports nothing.
        progressInterface.searchCentralIpAddressFinished(foundIpAddress);
    }
}
