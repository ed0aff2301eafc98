/*
 * Carries the details of an API failure: an HTTP code, the raw error body, and a status and
 * message either parsed from that body or passed in directly. The response constructor reads the
 * error body once and parses it into EmptyResponse. The other constructors set only the fields
 * they receive and leave code at its default.
 */
package api.errors;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Response;

public class ApiException extends Exception {

    public String errorMessage;
    public String errorStatus;
    /**
     * Stays 99 for every constructor except the one that takes a response.
     */
    public int code = 99;
    public String rawErrorBody;

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable e) {
        super(message, e);
        this.errorMessage = message;
    }

    public ApiException(String message, Response<?> response, Gson gson) {
        super(message + ": " + response.message());

        this.code = response.code();
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            try {
                // string() consumes the body, so it is read once and kept in rawErrorBody. A
                // failed read leaves all three body fields null. A JSON parse failure keeps
                // rawErrorBody but leaves status and message null. Neither error is rethrown.
                rawErrorBody = errorBody.string();
                if (!TextUtils.isEmpty(rawErrorBody)) {
                    // The body's status and message are kept; a body that is not a JSON object
                    // leaves them null.
                    EmptyResponse body = (gson != null ? gson : new Gson()).fromJson(rawErrorBody, EmptyResponse.class);
                    errorStatus = body == null ? null : body.status;
                    errorMessage = body == null ? null : body.message;
                }
            }
            catch(IOException | JsonParseException ignored) {
            }
        }
    }


    public ApiException(String message, String errorStatus) {
        super(message);
        this.errorMessage = message;
        this.errorStatus = errorStatus;
    }

    public String getErrorStatus() {
        // Null becomes the empty string, so callers can compare the result without a null check.
        return errorStatus == null ? "" : errorStatus;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + " { \n" +
                "    code=" + code +
                ",\n    rawErrorBody='" + rawErrorBody + '\'' +
                ",\n    errorStatus='" + errorStatus + '\'' +
                ",\n    errorMessage='" + errorMessage + '\'' +
                ",\n    throwableMessage='" + super.getMessage() + '\'' +
                ",\n    cause='" + super.getCause() + '\'' +
                " \n}";
    }
}
