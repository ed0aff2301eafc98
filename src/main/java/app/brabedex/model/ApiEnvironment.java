package app.brabedex.model;

/**
 * Picks between the staging and production API environments.
 */
public enum ApiEnvironment {
    /**
     * Staging environment
     */
    TYPE_STAGING,
    /**
     * Production environment
     */
    TYPE_PRODUCTION
}
