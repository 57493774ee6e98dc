/*
 * Filters a list down to the entries that equal ArpConfig.lastHost, lastUser or lastToken,
 * returned in that fixed order with at most one of each. For example, [token, x, host, host]
 * becomes [host, token].
 */
package net.zenlevik.isecsp.util;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArpConfig;

public class ResourceListSortUtil {
    public static  List<String> resourceListSort(List<String> list){
        List<String> resultList = new ArrayList<>();

        boolean isExitHost = false;
        boolean isExitName = false;
        boolean isExitPwd= false;

        // The else-if chain marks an element against only its first matching field. Duplicates
        // just set the same flag again.
        for(int i=0;i<list.size();i++){
            if (list.get(i).equals(ArpConfig.lastHost)){
                isExitHost = true;
            }else if (list.get(i).equals(ArpConfig.lastUser)){
                isExitName = true;
            }else if(list.get(i).equals(ArpConfig.lastToken)){
                isExitPwd = true;
            }
        }

        if (isExitHost){
            resultList.add(ArpConfig.lastHost);
        }
        if (isExitName){
            resultList.add(ArpConfig.lastUser);
        }
        if (isExitPwd){
            resultList.add(ArpConfig.lastToken);
        }
        return resultList;
    }
}
