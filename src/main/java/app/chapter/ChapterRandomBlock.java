/*
 * Block whose height is picked at random when it is constructed.
 */
package app.chapter;

/**
 * <pre>
 *     desc   : 随机高度
 * </pre>
 */
public class ChapterRandomBlock extends ChapterBlock {

    public int seq;
    public String tag;

    public ChapterRandomBlock(String name, int type) {
        super(name, type);
        // Math.random() is in [0, 1), so height falls between 450 and 899.
        height = (int) ((Math.random() + 1.0) * 450);
    }

}
