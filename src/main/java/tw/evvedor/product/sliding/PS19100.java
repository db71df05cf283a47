/*
 * Configures a PS19033 variant: sets mUartVersion to 1, installs a nineteen-character skip list
 * and a twenty-entry parameter table, and passes the table with mSystemLearn and mSystemConfig to
 * concatAll, storing the result back in mParameters. Each assignment overrides what PS19033's
 * constructor set, since that constructor runs first.
 */
package tw.evvedor.product.sliding;

import tw.evvedor.product.PkParameter;

public class PS19100 extends PS19033 {
    public PS19100() {
        mUartVersion = 1;
        // The list is ascending in character-code order, with lowercase 'b' last because lowercase
        // letters sort after 'Z'. Its first twelve characters match PS19089's list.
        mSkipList = new char[] {
            'B', 'D', 'G', 'I', 'K', 'M', 'N', 'O', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', 'b' };
        // The trailing comments record each entry's position, 0 to 19. They are plain text and
        // must be renumbered by hand if entries move.
        mParameters = new PkParameter[] {
            new PkParameter(2131820887, 2130903060, 0, 6, 0, 0, 0),              // 0
            new PkParameter(2131820845, 2130903052, 0, 1, 0, 0, 0),              // 1
            new PkParameter(2131820921, 2130903190, 0, 6, 0, 0, 0),              // 2
            new PkParameter(2131820897, 2130903072, 0, 6, 3, 0, 0),              // 3
            new PkParameter(2131820865, 2130903072, 0, 6, 3, 0, 0),              // 4
            new PkParameter(2131820932, 2130903171, 0, 6, 0, 0, 0),              // 5
            new PkParameter(2131820954, 2130903169, 0, 6, 2, 0, 0),              // 6
            new PkParameter(2131820892, 2130903161, 0, 6, 4, 0, 0),              // 7
            new PkParameter(2131820859, 2130903161, 0, 6, 4, 0, 0),              // 8
            new PkParameter(2131820916, 2130903166, 0, 1, 2, 0, 0),              // 9
            new PkParameter(2131820947, 2130903104, 0, 1, 0, 0, 0),              // 10
            new PkParameter(2131820902, 2130903140, 0, 6, 3, 0, 0),              // 11
            new PkParameter(2131820882, 2130903123, 0, 1, 0, 0, 0),              // 12
            new PkParameter(2131820915, 2130903112, 0, 1, 2, 0, 0),              // 13
            new PkParameter(2131820871, 2130903112, 0, 1, 3, 0, 0),              // 14
            new PkParameter(2131820918, 2130903109, 0, 6, 0, 0, 0),              // 15
            new PkParameter(2131820919, 2130903109, 0, 6, 0, 0, 0),              // 16
            new PkParameter(2131820913, 2130903109, 0, 1, 0, 0, 0),              // 17
            new PkParameter(2131820910, 2130903075, 0, 1, 0, 0, 0),              // 18
            new PkParameter(2131820909, 2130903075, 0, 1, 1, 0, 0),              // 19
        };
        mParameters = concatAll(mParameters, mSystemLearn, mSystemConfig);
    }
}
