package bean;

import java.util.ArrayList;

/** One group of books the search page recommends: its title and books. */
public class RecommendGroup {
    public String showName;
    public String name;
    public ArrayList<BookBean> books;
}
