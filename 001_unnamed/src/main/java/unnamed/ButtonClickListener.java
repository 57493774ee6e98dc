/*
 * Forwards each click on the view it is attached to into one call of the wrapped controller's
 * performAction.
 */
package unnamed;

import android.view.View;

import unnamed.ActionPanel.ActionController;

public final class ButtonClickListener implements View.OnClickListener
{
	public final ActionController controller;

	public ButtonClickListener(ActionController controller)
	{
		this.controller = controller;
	}

	@Override
	public final void onClick(View v)
	{
		controller.performAction();
	}
}
