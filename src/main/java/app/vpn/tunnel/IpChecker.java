package app.vpn.tunnel;

import android.os.Handler;
import android.os.HandlerThread;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import vpn.api.StatsObserver;
import vpn.api.TunnelObserver;
import vpn.ipcheck.IpCheckApi;
import vpn.ipcheck.IpCheckResponse;

/*****************************************************************************
 **** Class that performs ip address checks on a background thread
 ****************************************************************************/
public class IpChecker implements TunnelObserver {

    /**************************************************************************
     **** Instance Fields
     *************************************************************************/

    public final Interceptor networkInterceptor;
    /**
     * Created on the first scheduled check and reused for every later check.
     */
    public HandlerThread thread;
    public Handler handler;

    /**************************************************************************
     **** Implemented Methods
     **************************************************************************/

    @Override
    public void scheduleIpCheck(final long delay, final StatsObserver.Listener callback) {

        // Get or create our handler for issuing network requests on
        if (handler == null) {
            // A stopped HandlerThread cannot be started again, so a new one is created instead.
            if ((thread == null) || !thread.isAlive()) {
                thread = new HandlerThread("mbvpn-amimullvad-thread");
                thread.start();
            }
            // getLooper waits until the started thread has prepared its looper, so the handler is
            // bound to that thread.
            handler = new Handler(thread.getLooper());
        }

        // Enqueue the new check, so that it can update the foreground, or log its failure
        final Runnable checkTask = new IpCheckTask(this, callback);
        // A delay of zero or less queues the check at once, behind any checks already pending on
        // this thread.
        if (delay > 0) {
            // If we are supposed to wait before running this check, then "perform" this task after  X ms.
            handler.postDelayed(checkTask, delay);
        } else {
            // Add the Ip check to the back of the queue
            handler.post(checkTask);
        }
    }

    /**************************************************************************
     **** Constructor
     **************************************************************************/

    public IpChecker(final Interceptor networkInterceptor) {
        this.networkInterceptor = networkInterceptor;
    }

    /**************************************************************************
     **** Helper Methods
     **************************************************************************/

    /**
     * Fetches a response from the ip check server
     *
     * @return The ip check response body
     * @throws IOException If the request does not successfully complete
     */
    public IpCheckResponse fetchIpInfo() throws IOException {

        // Build our retrofit client with a client for the network request
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // All three builder settings use the same 9-second value. A new client is built on every
        // check, with the shared networkInterceptor added.
        final TimeUnit seconds = TimeUnit.SECONDS;
        builder.connectTimeout(9L, seconds);
        builder.readTimeout(9L, seconds);
        builder.writeTimeout(9L, seconds);
        builder.addInterceptor(networkInterceptor);
        final OkHttpClient httpClient = builder.build();

        final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(System.getProperty("ipcheck.base.url", "https://ipv4.am.i.mullvad.net/"));
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.client(httpClient);
        final Retrofit retrofit = retrofitBuilder.build();

        // Make a request to am.i.mullvad.net
        final IpCheckApi api = retrofit.create(IpCheckApi.class);
        // Blocks the calling thread until the request completes, so this runs only on the handler
        // thread, not the main thread.
        final Response<IpCheckResponse> response = api.fetchIpInfo().execute();

        // Check that we successfully got the request
        if (!response.isSuccessful()) {
            // Both a non-success response and an empty body become IOException. Callers therefore
            // see a single failure type, and this method never returns null.
            throw new IOException(
                    "Failed to check if 'i am mullvad': " + response.message());
        } else if (response.body() == null) {
            throw new IOException("Failed to check if 'i am mullvad': Received a null body");
        }

        // Return the response body
        return response.body();
    }
}
