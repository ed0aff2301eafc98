package api.errors;

// Parse target for error bodies.
public class EmptyResponse {
    public String status;
    public String message;
}
