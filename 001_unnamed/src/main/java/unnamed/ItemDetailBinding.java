/*
 * Binds an alert-dialog layout to a view model. It maps nine views and tracks which view-model
 * properties changed in a dirty bitmask. executeBindings then pushes the title, message and button
 * texts, plus the visibilities and gravity derived from them, to the views. Property changes
 * arrive through onFieldChange, which sets the matching bit. The two buttons route clicks through
 * IdClickListener ids 1 and 2 to the view model's negative and positive handlers.
 */
package unnamed;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

public class ItemDetailBinding extends AlertDialogBinding implements IdClickListener.ClickCallback {
   @Nullable
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   @Nullable
   private static final SparseIntArray sViewsWithIds = null;
   @NonNull
   private final LinearLayout rootLayout;
   @NonNull
   private final View headerDivider;
   @NonNull
   private final AppCompatTextView titleView;
   @NonNull
   private final View bottomDivider;
   @Nullable
   private final View.OnClickListener callback2;
   @NonNull
   private final View spacerView;
   @NonNull
   private final View iconView;
   @Nullable
   private final View.OnClickListener callback1;
   // Bit 0: view model, bits 1-4: title, message, negative and positive text, bit 5: initial bind
   private long dirtyFlags;

   /**
    * mapBindings collects nine views from the root into an array. Entries 6, 8 and 1 are handed to
    * the base class constructor, and the rest fill the fields below.
    */
   public ItemDetailBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
   }

   private ItemDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 1, (TextView)bindings[6], (TextView)bindings[8], (AppCompatTextView)bindings[1]);
      // Every bit starts set; invalidateAll at the end of the constructor narrows this to the
      // initial-bind bit alone.
      this.dirtyFlags = -1L;
      this.rootLayout = (LinearLayout)bindings[0];
      this.rootLayout.setTag(null);
      this.headerDivider = (View)bindings[2];
      this.headerDivider.setTag(null);
      this.titleView = (AppCompatTextView)bindings[3];
      this.titleView.setTag(null);
      this.bottomDivider = (View)bindings[4];
      this.bottomDivider.setTag(null);
      this.spacerView = (View)bindings[5];
      this.spacerView.setTag(null);
      this.iconView = (View)bindings[7];
      this.iconView.setTag(null);
      this.negativeButton.setTag(null);
      this.positiveButton.setTag(null);
      this.titleText.setTag(null);
      this.setRootTag(root);
      // These listeners are built once. Their ids, 2 and 1, are the source ids that onItemClick
      // switches on.
      this.callback2 = new IdClickListener(this, 2);
      this.callback1 = new IdClickListener(this, 1);
      this.invalidateAll();
   }

   @Override
   public void invalidateAll() {
      synchronized (this) {
         // Only bit 32 is set here. Each group mask in executeBindings includes 0x20, so this one
         // bit forces every group to be applied.
         this.dirtyFlags = 32L;
      }

      this.requestRebind();
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized (this) {
         return this.dirtyFlags != 0L;
      }
   }

   @Override
   public boolean setVariable(int variableId, @Nullable Object variable) {
      boolean variableSet = true;
      // Only id 83, the same id setViewModel notifies, is accepted. Any other id returns false and
      // leaves the binding unchanged.
      if (83 == variableId) {
         this.setViewModel((AlertDialogBuilder.DialogViewModel)variable);
      } else {
         variableSet = false;
      }

      return variableSet;
   }

   @Override
   public void setViewModel(@Nullable AlertDialogBuilder.DialogViewModel ViewModel) {
      // Registering the view model in slot 0 makes its later property changes arrive at
      // onFieldChange with localFieldId 0.
      this.updateRegistration(0, ViewModel);
      super.viewModel = ViewModel;
      synchronized (this) {
         this.dirtyFlags |= 1L;
      }

      this.notifyPropertyChanged(83);
      super.requestRebind();
   }

   @Override
   public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      boolean changed;
      switch (localFieldId) {
         case 0:
            changed = this.updateViewModelField((AlertDialogBuilder.DialogViewModel)object, fieldId);
            break;
         default:
            changed = false;
      }

      return changed;
   }

   /**
    * Field 0 dirties the whole view model, and ids 79, 47, 50 and 62 set bits 2, 4, 8 and 16.
    * Executed masks show that these are the title, message, negative text and positive text.
    * Unknown ids return false, so no rebind follows.
    */
   private boolean updateViewModelField(AlertDialogBuilder.DialogViewModel ViewModel, int fieldId) {
      if (fieldId == 0) {
         synchronized (this) {
            this.dirtyFlags |= 1L;
         }

         return true;
      } else if (fieldId == 79) {
         synchronized (this) {
            this.dirtyFlags |= 2L;
         }

         return true;
      } else if (fieldId == 47) {
         synchronized (this) {
            this.dirtyFlags |= 4L;
         }

         return true;
      } else if (fieldId == 50) {
         synchronized (this) {
            this.dirtyFlags |= 8L;
         }

         return true;
      } else if (fieldId == 62) {
         synchronized (this) {
            this.dirtyFlags |= 16L;
         }

         return true;
      } else {
         return false;
      }
   }

   @Override
   public final void onItemClick(int sourceId, View callbackArg_0) {
      switch (sourceId) {
         case 1: {
            AlertDialogBuilder.DialogViewModel viewModel = super.viewModel;
            if (viewModel != null) {
               viewModel.onNegativeClick();
            }
            break;
         }
         case 2: {
            AlertDialogBuilder.DialogViewModel viewModel = super.viewModel;
            if (viewModel != null) {
               viewModel.onPositiveClick();
            }
            break;
         }
      }

   }

   @Override
   public void executeBindings() {
      long dirtyFlags;
      synchronized (this) {
         // Flags are copied and cleared under the lock. A change that arrives during binding
         // therefore sets a fresh bit for the next pass instead of being lost.
         dirtyFlags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      AlertDialogBuilder.DialogViewModel viewModel = super.viewModel;
      int negativeVisibility = 0;
      String title;
      String messageText;
      String negativeText;
      String positiveText;
      int titleVisibility;
      int dividerVisibility;
      int messageGravity;
      // 0x3f covers the view-model bit, the four property bits and the initial-bind bit. Each
      // group below tests its own property bit together with 1 and 32; for example, the title uses
      // 0x23 = 32 | 2 | 1.
      if ((0x3fL & dirtyFlags) != 0L) {
         messageText = (dirtyFlags & 0x25L) != 0L && viewModel != null ? viewModel.getMessage() : null;
         long titleDirty = dirtyFlags & 0x23L;
         String titleValue;
         if (titleDirty != 0L) {
            if (viewModel != null) {
               titleValue = viewModel.getTitle();
            } else {
               titleValue = null;
            }

            boolean titleEmpty = TextUtils.isEmpty(titleValue);
            if (titleDirty != 0L) {
               long flagsWithVisibility;
               long gravityFlag;
               if (titleEmpty) {
                  flagsWithVisibility = dirtyFlags | 0x80L | 0x800L;
                  gravityFlag = 8192L;
               } else {
                  flagsWithVisibility = dirtyFlags | 0x40L | 0x400L;
                  gravityFlag = 4096L;
               }

               dirtyFlags = flagsWithVisibility | gravityFlag;
            }

            // For an empty or null title, the title is hidden (8 is View.GONE), both dividers are
            // shown (0 is VISIBLE) and gravity is 17 (CENTER). With a title, the dividers are
            // hidden and gravity is 16 (CENTER_VERTICAL).
            titleVisibility = titleEmpty ? 8 : 0;
            // Center the message when there is no title
            messageGravity = titleEmpty ? 17 : 16;
            dividerVisibility = titleEmpty ? 0 : 8;
         } else {
            // These zero values are never applied, because the block that would apply them tests
            // the same title bits that were just found clean.
            titleValue = null;
            titleVisibility = 0;
            dividerVisibility = 0;
            messageGravity = 0;
         }

         positiveText = (dirtyFlags & 0x31L) != 0L && viewModel != null ? viewModel.getPositiveButtonText() : null;
         String negativeValue = null;
         long negativeDirty = dirtyFlags & 0x29L;
         if (negativeDirty != 0L) {
            if (viewModel != null) {
               negativeValue = viewModel.getNegativeButtonText();
            }

            boolean negativeEmpty = TextUtils.isEmpty(negativeValue);
            if (negativeDirty != 0L) {
               dirtyFlags |= negativeEmpty ? 512L : 256L;
            }

            // An empty negative text hides the button together with the spacer and icon views.
            // Otherwise negativeVisibility keeps its initial 0, which is VISIBLE.
            if (negativeEmpty) {
               negativeVisibility = 8;
            }
         }

         negativeText = negativeValue;
         title = titleValue;
      } else {
         negativeText = null;
         messageText = null;
         positiveText = null;
         title = null;
         dividerVisibility = 0;
         messageGravity = 0;
         titleVisibility = 0;
         negativeVisibility = 0;
      }

      if ((0x23L & dirtyFlags) != 0L) {
         this.headerDivider.setVisibility(dividerVisibility);
         this.titleView.setGravity(messageGravity);
         this.bottomDivider.setVisibility(dividerVisibility);
         this.titleText.setVisibility(titleVisibility);
         TextViewBindingAdapter.setText(this.titleText, title);
      }

      if ((dirtyFlags & 0x25L) != 0L) {
         TextViewBindingAdapter.setText(this.titleView, messageText);
      }

      if ((0x29L & dirtyFlags) != 0L) {
         this.spacerView.setVisibility(negativeVisibility);
         this.iconView.setVisibility(negativeVisibility);
         this.negativeButton.setVisibility(negativeVisibility);
         TextViewBindingAdapter.setText(this.negativeButton, negativeText);
      }

      // Click listeners are attached only on the initial bind (bit 32), since they never change
      // afterwards.
      if ((0x20L & dirtyFlags) != 0L) {
         this.negativeButton.setOnClickListener(this.callback1);
         this.positiveButton.setOnClickListener(this.callback2);
      }

      if ((dirtyFlags & 0x31L) != 0L) {
         TextViewBindingAdapter.setText(this.positiveButton, positiveText);
      }

   }
}
