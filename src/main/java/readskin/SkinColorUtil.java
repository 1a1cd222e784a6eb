package readskin;

import com.dralaro.reader.R;
import com.dralaro.reader.read.model.bean.SimpleReadSkinInfo;
import com.dralaro.utils.ResourceUtil;

/**
 * Card colours of the reader's comment panels: the skin's colour when the reading page has a
 * skin, else the preset of the mode.
 */
public class SkinColorUtil {

    public static int getBackgroundColor(boolean nightMode, SimpleReadSkinInfo skinInfo) {
        if (nightMode) {
            return ResourceUtil.getColor(R.color.Reading_Bg_NightFloatCard);
        }
        return skinInfo != null ? skinInfo.colorReadingBgFloatCard : ResourceUtil.getColor(R.color.Reading_Bg_DefaultFloatCard);
    }

    public static int getBranColor(boolean isVip, SimpleReadSkinInfo skinInfo) {
        if (skinInfo != null) {
            return skinInfo.colorReadingBgFloatCard;
        }
        return ResourceUtil.getColor(isVip ? R.color.Reading_Bg_BrownFloatCard : R.color.Reading_Bg_DefaultFloatCard);
    }
}
