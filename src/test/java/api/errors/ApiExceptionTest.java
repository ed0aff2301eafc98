/*
 * Checks how ApiException reads a failed Retrofit response: the HTTP code, the raw body, and the
 * status and message that Gson parses from a JSON error body.
 */
package api.errors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiExceptionTest {
    /**
     * Wraps a Retrofit error response that has the given code and a body typed as
     * application/json; gson may be null.
     */
    static ApiException failed(int code, String body, Gson gson) {
        return new ApiException("Response was marked unsuccessful",
                Response.error(code, ResponseBody.create(body, MediaType.get("application/json"))), gson);
    }

    @Test
    public void errorBodyGivesStatusAndMessageOrNothing() {
        ApiException e = failed(403, "{\"status\":\"key_abused\",\"message\":\"Key abused\"}", new Gson());
        assertEquals(403, e.code);
        assertEquals("key_abused", e.getErrorStatus());
        assertEquals("Key abused", e.errorMessage);

        // With no Gson and a body that is not JSON, the raw text is still kept, the status reads
        // as empty and the message stays null.
        e = failed(502, "<html>Bad gateway</html>", null);
        assertEquals(502, e.code);
        assertEquals("<html>Bad gateway</html>", e.rawErrorBody);
        assertEquals("", e.getErrorStatus());
        assertNull(e.errorMessage);

        // An empty body gives an empty status and an empty raw body, not null.
        e = failed(500, "", new Gson());
        assertEquals("", e.getErrorStatus());
        assertEquals("", e.rawErrorBody);
    }
}
