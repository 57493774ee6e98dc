/*
 * Callback that receives a selected TestResult2 and reports an int position.
 */
package unnamed;

public interface ItemSelectionListener
{
    void onItemSelected(TestResult2 data);

    int getPosition();
}
