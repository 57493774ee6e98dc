package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A folder of resources (web apps, desktops, apps, sub-folders) in the portal's resource tree. */
public class AppFolder extends BookmarkNode {
    private final List<BookmarkNode> children = new ArrayList<>();

    public AppFolder(String name) {
        this(name, null);
    }

    public AppFolder(String name, AppFolder parent) {
        setName(name);
        setParentFolder(parent);
    }

    /** A folder opens in place instead of being launched. */
    @Override
    public boolean isSelectable() {
        return false;
    }

    /** Places the node by its path ("a////b"): in the sub-folder of each segment, made when missing. */
    public void addChild(BookmarkNode node) {
        AppFolder folder = this;
        for (int i = 0; i < node.getChildCount(); i++) folder = folder.subFolder(node.getPathSegment(i));
        node.setParentFolder(folder);
        folder.children.add(node);
    }

    private AppFolder subFolder(String name) {
        for (BookmarkNode child : children) {
            if (child instanceof AppFolder && name.equals(child.getName())) return (AppFolder) child;
        }
        AppFolder folder = new AppFolder(name, this);
        children.add(folder);
        return folder;
    }

    /** Adds the node unless one with the same non-empty id is already there. */
    public boolean add(BookmarkNode node) {
        String id = node.getId();
        if (id != null && !id.isEmpty()) {
            AppFolder folder = this;
            for (int i = 0; i < node.getChildCount(); i++) folder = folder.subFolder(node.getPathSegment(i));
            for (BookmarkNode child : folder.children) {
                if (id.equals(child.getId())) return false;
            }
        }
        addChild(node);
        return true;
    }

    public int getSize() {
        return children.size();
    }

    public BookmarkNode getItem(int i) {
        return children.get(i);
    }

    /** Points every child back at this folder after a parse filled it. */
    public void refresh() {
        for (BookmarkNode child : children) {
            child.setParentFolder(this);
        }
    }

    public void clear() {
        children.clear();
    }
}
