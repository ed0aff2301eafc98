/*
 * Marks API failures built from an HTTP response, reusing all of ApiException's status-code and
 * error-body parsing.
 */
package api.errors;

import com.google.gson.Gson;

import retrofit2.Response;

public final class ApiErrorResponse extends ApiException {

    public ApiErrorResponse(String message, Response<?> response, Gson gson) {
        super(message, response, gson);
    }

}
