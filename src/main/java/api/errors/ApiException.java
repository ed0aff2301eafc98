package api.errors;

import android.text.TextUtils;

import com.google.gson.Gson;

import h.j0;

import java.io.IOException;
import java.util.Objects;

import k.a0;

/**
 * code stays 99 unless the instance is built from a response.
 */
public class ApiException extends Exception {

    public String errorMessage;
    public String errorStatus;
    public int code = 99;
    public String rawErrorBody;

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable e) {
        super(message, e);
        this.errorMessage = message;
    }

    public ApiException(String message, a0<?> response, Gson gson) {
        super(message + ": " + response.a.g_3);

        this.code = response.a.h;
        j0 errorBody = response.c;
        // The body is read once into rawErrorBody; an IOException while reading is ignored and
        // leaves it null.
        if (errorBody != null) {
            try {
                rawErrorBody = errorBody.j();
                if (!TextUtils.isEmpty(rawErrorBody)) {
                    // A non-empty body must parse as JSON: a parse error, or a null result,
                    // propagates out of the constructor. Otherwise status and message end up null.
                    Objects.requireNonNull(gson.fromJson(rawErrorBody, EmptyResponse.class));
                    errorStatus = null;
                    errorMessage = null;
                }
            }
            catch(IOException ignored) {
            }
        }
    }


    public ApiException(String message, String errorStatus) {
        super(message);
        this.errorMessage = message;
        this.errorStatus = errorStatus;
    }

    /**
     * Never returns null; a missing status reads as an empty string.
     */
    public String getErrorStatus() {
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
