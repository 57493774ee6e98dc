package net.zenlevik.isecsp.bean;

/** A sandbox-flagged resource: id, name, type ("1" desktop, "2" other) and the tag it is grouped under. */
public class ResourceInfo {
    private final String id;
    private final String name;
    private final String resourceType;
    private final String resourceTag;

    public ResourceInfo(String id, String name, String resourceType, String resourceTag) {
        this.id = id;
        this.name = name;
        this.resourceType = resourceType;
        this.resourceTag = resourceTag;
    }

    public String getId() { return id; }
    public String getResourceName() { return name; }
    public String getResourceType() { return resourceType; }
    public String getResourceTag() { return resourceTag; }
}
