package auth;

import com.huawei.agconnect.core.service.auth.TokenSnapshot;

/**
 * Instances are registered through TokenProvider.addListener and removed through removeListener.
 */
public interface TokenListener {
    /**
     * Called with a new token snapshot.
     *
     * @param tokenSnapshot the token snapshot
     */
    public void onTokenChanged(TokenSnapshot tokenSnapshot);
}
