/*
 * Plain holder for a bookmark or resource entry: id, name, description, icon, sandbox, bookmark
 * flag, parent folder and view model. path and icon have getters but no setters here. The path is
 * split on "////" the first time getPathSegment or getChildCount runs, and the segments stay
 * cached in pathSegments.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 Tree node whose path segments are separated by "////".
 */
public class BookmarkNode
{
    /**
     * Other fields keep their defaults, an empty id and description and a null path, so
     * getChildCount returns 0.
     */
    public static BookmarkNode createWithName(String name )
    {
        BookmarkNode node = new BookmarkNode() ;
        node.setName(name ) ;
        return node ;
    }


    public AppFolder getParentFolder()
    {
        return parentFolder;
    }

    public void setParentFolder(AppFolder prmFolder)
    {
        this.parentFolder = prmFolder;
    }

    public String getDescription()
    {
        return this.description;
    }

    public Drawable getIcon()
    {
        return this.icon;
    }

    /**
     * Returns the path segment at the given index, the path being split on "////".
     */
    public  String  getPathSegment(int index )
    {
        this.splitPath() ;
        // Throws ArrayIndexOutOfBoundsException for an index outside 0 to getChildCount() - 1.
        return this.pathSegments[index] ;
    }

    public int getChildCount()
    {
        this.splitPath() ;
        // Counts path segments, not child nodes: "a////b" gives 2, while a null or empty path
        // gives 0.
        return this.pathSegments.length ;
    }

    public void  bindIcon(ImageView iconView )
    {

    }
	
	public  boolean  isSelectable()
    {
        return true;
    }


    public int getItemType()
    {
        return 0 ;
    }
    public void setBookmark(boolean bookmarkInfo)
    {
        this.bookmark = bookmarkInfo;
    }

    public boolean isBookmark()
    {
        return bookmark;
    }

    public ResourceAdapter.ResourceItem getViewModel()
    {
        return viewModel;
    }

    public void setViewModel(ResourceAdapter.ResourceItem vm)
    {
        this.viewModel = vm ;
    }


    public void setDescription(String desc)
    {
        this.description = desc;
    }



    public void clearState()
    {

    }
    public void setId(String id )
    {
        this.id = id;
    }


    public String getId()
    {
        return this.id ;
    }

    public String getPath()
    {
        return this.path ;
    }



    public void setName(String name )
    {
        this.name = name;
    }


    public String getName()
    {
        return this.name ;
    }


    public void setSandbox(String sandbox)
    {
        this.sandbox = sandbox;
    }

    public String getSandbox()
    {
        return this.sandbox;
    }

    private void splitPath()
    {
        // Splits only once; assigning path afterwards has no effect until pathSegments is set back
        // to null.
        if( this.pathSegments == null )
        {
            if( this.path != null && this.path.length() >= 1 )
                this.pathSegments = this.path.split("////");
            else
                this.pathSegments = new String[0] ;
        }

        return ;
    }

    public boolean bookmark = false ;


    public String  id = "" ;
    public String  path ;

    public String  name = "" ;
    public String  description = "" ;

    public  Drawable  icon ;



    public String[]  pathSegments ;

    public ResourceAdapter.ResourceItem  viewModel ;

    private  String   sandbox ;

    public  AppFolder  parentFolder ;
}
