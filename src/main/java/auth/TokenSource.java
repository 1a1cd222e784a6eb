/*
 * Declares fetching a TokenResult asynchronously, optionally forcing a refresh, or from cache.
 */
package auth;

import tasks.Task;

public interface TokenSource {
    public Task<TokenResult> getToken(boolean forceRefresh);

    public Task<TokenResult> getCachedToken();
}
