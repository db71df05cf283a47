/*
 * Defines a swing-gate model that reuses PS19001's behaviour but, once the parent constructor has
 * run, sets UART version 1 and replaces the parameter table. The table holds this model's own
 * entries, joined by concatAll with the inherited mSystemLearn and mSystemConfig groups.
 */
package tw.evvedor.product.swing;

import tw.evvedor.product.PkParameter;

public class PS19092 extends PS19001 {
    public PS19092(){
        super();
        // Assigned after super() so it overrides whatever value the parent constructor left.
        mUartVersion = 1;
        mParameters = new PkParameter[]{
                new PkParameter(2131820939,2130903128,0,6,0,1,0),
                new PkParameter(2131820892,2130903150,0,6,1,1,99),
                new PkParameter(2131820859,2130903150,0,6,1,1,99),
                new PkParameter(2131820897,2130903131,0,6,2,1,0),
                new PkParameter(2131820865,2130903131,0,6,2,1,0),
                new PkParameter(2131820954,2130903204,0,6,1,1,0),
                new PkParameter(2131820890,2130903125,0,6,1,0,0),
                new PkParameter(2131820856,2130903125,0,6,1,0,0),
                new PkParameter(2131820845,2130903051,0,1,0,0,0),
                new PkParameter(2131820921,2130903192,0,6,0,1,0),
                new PkParameter(2131820916,2130903109,0,1,1,0,0),
                new PkParameter(2131820947,2130903101,0,1,0,0,0),
                new PkParameter(2131820918,2130903109,0,6,0,0,0),
                new PkParameter(2131820919,2130903109,0,6,0,0,0),
                new PkParameter(2131820843,2130903109,0,1,0,0,0),
                new PkParameter(2131820869,2130903066,0,1,1,0,0),
                new PkParameter(2131820878,2130903117,0,1,1,0,0),
                new PkParameter(2131820929,2130903196,0,6,1,1,0),
                new PkParameter(2131820857,2130903056,0,1,0,0,0),
        };
        // The nineteen model-specific entries are placed in the array passed first to concatAll,
        // ahead of the two shared groups.
        mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn,mSystemConfig});
    }
}
