package app.core.vpn.domain.repo.local;

/**
 * App repository handed to PurchaseConfig; nothing reads a member of it.
 */
public interface AppRepository {
}
