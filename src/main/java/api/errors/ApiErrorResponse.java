package api.errors;

import com.google.gson.Gson;

import k.a0;

public final class ApiErrorResponse extends ApiException {

    /**
     * Carries the HTTP code and raw error body of a failed response.
     */
    public ApiErrorResponse(String message, a0<?> response, Gson gson) {
        super(message, response, gson);
    }

}
