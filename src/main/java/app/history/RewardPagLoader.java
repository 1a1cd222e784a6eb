/*
 * Downloads the PAG animation files for one resource type and loads whichever of four known files
 * exist into fields. The caller reads these fields after onFinish, and hasRewardPag and
 * hasTicketPag report whether the resident animations were found.
 */
package app.history;

import com.dralaro.utils.FileUtil;

import app.reward.PagDownloader;
import app.reward.PagPathUtil;
import app.reward.RewardViewContract;

import org.json.JSONObject;
import org.libpag.PAGFile;

// 资源加载
public class RewardPagLoader {
    public PagDownloader requestHelper;

    public int resType;
    /**
     * Set from the downloaded JSON, or -1 when the key is absent. It keeps its previous value, 0
     * before any load, when no JSON arrives.
     */
    public int rewardPagTextDelay;
    public PAGFile rewardSuccessPag;//打赏成功pag
    public PAGFile rewardResidentPag;//打赏默认pag
    public PAGFile ticketResidentPag;//月票默认pag
    public PAGFile ticketVoteSuccessPag;//投票成功Pag


    public boolean hasRewardPag() {
        return rewardResidentPag != null;
    }

    public boolean hasTicketPag() {
        return ticketResidentPag != null;
    }

    public RewardPagLoader(int resType) {
        this.resType = resType;
        requestHelper = new PagDownloader();
    }

    //加载pag资源文件
    public void loadPagFiles(String resId, final RewardViewContract view) {
        String reward = PagPathUtil.getPagDir(resType);
        // The callback ignores success, so any files present in the directory are still loaded
        // when the download fails.
        requestHelper.download(resId, reward, new PagDownloader.Callback() {
            @Override
            public void onResult(boolean success, JSONObject json) {
                if (json != null) {
                    rewardPagTextDelay = json.optInt("rewardPagTextDelayed", -1);
                }

                // 加载月票pag
                String ticketPath = reward + "TicketResident";
                // A missing file leaves the field null, or at its earlier value on a repeat load,
                // and that is what the has methods report.
                if (FileUtil.isExists(ticketPath)) {
                    ticketResidentPag = PAGFile.Load(ticketPath);
                }
                // 加载投票成功pag
                String voteSuccessPath = reward + "TicketVoteSuccess";
                if (FileUtil.isExists(voteSuccessPath)) {
                    ticketVoteSuccessPag = PAGFile.Load(voteSuccessPath);
                }

                // 加载打赏默认pag
                String rewardResidentPagPath = reward + "RewardResident";
                if (FileUtil.isExists(rewardResidentPagPath)) {
                    rewardResidentPag = PAGFile.Load(rewardResidentPagPath);
                }
                // 加载打赏成功pag
                String rewardSuccessPagPath = reward + "RewardSuccess";
                if (FileUtil.isExists(rewardSuccessPagPath)) {
                    rewardSuccessPag = PAGFile.Load(rewardSuccessPagPath);
                }

                // Runs only after all four load attempts, so the view can read every field when it
                // is notified.
                if (view != null) {
                    view.onFinish();
                }
            }
        });

    }
}
