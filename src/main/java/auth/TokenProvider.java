/*
 * Declares token access as Tasks, fresh or cached, plus listener registration and a uid getter.
 */
package auth;

import tasks.Task;

public interface TokenProvider {
    public Task<TokenResult> getToken(boolean forceRefresh);
    public Task<TokenResult> getCachedToken();
    public void addListener(TokenListener listener);
    public void removeListener(TokenListener listener);
    public String getUid();
}
