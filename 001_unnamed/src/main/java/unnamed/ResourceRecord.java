/*
 * Plain mutable holder for one resource entry: an integer id and type, plus description, url and
 * username strings. Each has a getter and a setter that store the value as given, with no checks.
 */
package unnamed;

public class ResourceRecord {
     /**
      * Until the setters run, the ints read 0 and the strings read null.
      */
     private int id;//ID
     private String description;
     private int type;
     private String url;
     private String username;

     public String getDescription() {
          return description;
     }

     public int getId() {
          return id;
     }

     public int getType() {
          return type;
     }

     public String getUrl(){
          return url;
     }

     public String getUsername(){
          return username;
     }

     public void setDescription(String description) {
          this.description = description;
     }

     public void setId(int id) {
          this.id = id;
     }

     public void setType(int type) {
          this.type = type;
     }

     public void setUrl(String url){
          this.url = url;
     }

     public void setUsername(String username){
          this.username = username;
     }
}
