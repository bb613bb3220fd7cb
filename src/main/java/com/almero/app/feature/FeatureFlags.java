package com.almero.app.feature;

public class FeatureFlags
{
    
    /**
     * 
     * @return true: caption list를 전부 sorting & filtering한 후 해당 결과만 재생시마다 사용한다.
     *         false: 재생시에 caption 한 라인마다 filtering한다.
     */
    public static boolean isSortedModeEnabled() {
        // Always on, so a track built with pFilt answers lookups from its pre-merged filtered
        // list.
        return true;
    }
    
    /**
     * sorting 이 후, index 생성에 대한 여부
     */
    public static boolean isBlockIndexEnabled() {
        // Always off, so lookups treat the whole list as one block.
        return false;
    }
}
