/*
 * Sets up the P801U model on top of PkSectional. Its constructor stores UART version 1, builds
 * fifteen product parameter entries and then puts the shared mSystemLearn and mSystemConfig groups
 * after them in mParameters. Nothing else is overridden, so all other behaviour comes from
 * PkSectional.
 */
package tw.evvedor.product.garage;

import tw.evvedor.product.PkParameter;

public class P801U extends PkSectional
{
    public P801U()
    {
        mUartVersion = 1;

        // PkSectional's constructor runs before this body, so any table it set is replaced here.
        mParameters = new PkParameter[]
        {
            new PkParameter(2131820887, 2130903060, 0, 6, 0, 0, 0),
            new PkParameter(2131820897, 2130903132, 0, 6, 0, 0, 0),
            new PkParameter(2131820865, 2130903132, 0, 6, 3, 0, 0),
            new PkParameter(2131820934, 2130903208, 0, 6, 4, 0, 0),
            new PkParameter(2131820935, 2130903209, 0, 6, 5, 0, 0),
            new PkParameter(2131820892, 2130903147, 0, 6, 6, 0, 0),
            new PkParameter(2131820859, 2130903147, 0, 6, 3, 0, 0),
            new PkParameter(2131820902, 2130903141, 0, 1, 0, 0, 0),
            new PkParameter(2131820845, 2130903054, 0, 1, 0, 0, 0),
            new PkParameter(2131820916, 2130903176, 0, 1, 1, 0, 0),
            new PkParameter(2131820947, 2130903109, 0, 1, 0, 0, 0),
            new PkParameter(2131820921, 2130903181, 0, 1, 0, 0, 0),
            new PkParameter(2131820879, 2130903122, 0, 1, 3, 0, 0),
            new PkParameter(2131820843, 2130903109, 0, 1, 0, 0, 0),
            new PkParameter(2131820841, 2130903047, 0, 1, 0, 0, 0),
        };

        // This must follow the assignment above because it reads mParameters back. The product
        // entries go first, then the two shared groups in that order, and concatAll's result
        // becomes the final table.
        mParameters = concatAll(mParameters, new PkParameter[][]{mSystemLearn, mSystemConfig});
    }
}
