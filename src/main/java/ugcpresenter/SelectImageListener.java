package ugcpresenter;

/**
 * A presenter that handles the remove tap of a chosen image (ReplySelImgViewHolder).
 */
public interface SelectImageListener {
    void selectImage(int position);
}
