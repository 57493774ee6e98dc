/*
 * Holds a fixed version string, returned by getVersion and printed by printVersion, which ignores
 * its arguments.
 */
package unnamed;

public class Version {

    private Version(){}
    public static void printVersion(String[] args){
        System.out.println(getVersion());
    }

    public static String getVersion(){
        return "4.12";
    }

}
