/*
 * End-of-chapter ad block holding an ad URL, a shown flag and album items on ChapterBlock's
 * fields.
 */
package app.chapter;

import com.dralaro.reader.read.model.bean.AdAlbumItemBean;

/**
 * <pre>
 *     desc   : 章末广告
 * </pre>
 */
public class ChapterAdBlock extends ChapterBlock {

    public String adUrl;
    public boolean shown;
    public AdAlbumItemBean[] albums;

    public ChapterAdBlock(String name, int type) {
        super(name, type);
    }

}
