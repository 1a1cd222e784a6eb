/*
 * Carries the actor fields parsed by ActorInfoRequest until the role resource download ends, then
 * saves them as the bookshelf config. The request's actorId becomes the stored role id, and the
 * request's callback receives the save result.
 */
package app.role.shelf;

import app.reward.RewardViewContract;

public class RoleSaveCallback implements RewardViewContract {
    /**
     * Supplies the actorId and callback that are read when the download finishes.
     */
    public final ActorInfoRequest outer;

    public final int bookId;
    /**
     * costumeId is saved as the clothing id and actionKey as the role action key.
     */
    public final String roleName , costumeId, textsJson, avatarUrl, actionKey, imgUrl, bgUrl;
    public final int dayBalance, dayTotal, totalImpression;

    public RoleSaveCallback(ActorInfoRequest actorInfoRequest, int bookId, String roleName, String costumeId, String textsJson, int dayBalance, int dayTotal,
                             int totalImpression, String avatarUrl, String actionKey, String imgUrl, String bgUrl) {
        this.outer = actorInfoRequest;
        this.bookId = bookId;
        this.roleName = roleName;
        this.costumeId = costumeId;
        this.textsJson = textsJson;
        this.dayBalance = dayBalance;
        this.dayTotal = dayTotal;
        this.totalImpression = totalImpression;
        this.avatarUrl = avatarUrl;
        this.actionKey = actionKey;
        this.imgUrl = imgUrl;
        this.bgUrl = bgUrl;
    }

    @Override
    public void onFinish() {
        // Runs after any download outcome, so the config is saved even if the resource files are
        // missing; for a guest the callback gets false.
        RoleConfigHelper.saveBookShelfConfig(bookId, outer.actorId, roleName, costumeId, textsJson, dayBalance, dayTotal, totalImpression, avatarUrl, actionKey, imgUrl, bgUrl, true, outer.callback);
    }
}
