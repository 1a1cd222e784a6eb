package app.render;

/**
 * Interface for handling page selection events.
 */
public interface PageSelectionListener {

    /**
     * Called when a range is selected.
     * @param pageNumber The page number
     * @param startIndex The starting index of the selection
     * @param endIndex The ending index of the selection
     * @return true if the selection was handled, false otherwise
     */
    boolean onRangeSelected(int pageNumber, int startIndex, int endIndex);

    /**
     * Called when specific IDs are selected.
     * @param ids Array of IDs that were selected
     * @return true if the selection was handled, false otherwise
     */
    boolean onIdsSelected(long[] ids);
}
