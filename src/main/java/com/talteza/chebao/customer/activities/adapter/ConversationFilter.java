/*
 * Filters conversations by name prefix for ConversationAdapter: performFiltering builds the
 * matching list from the list passed in, and publishResults copies the result into the adapter's
 * shown list.
 */
package com.talteza.chebao.customer.activities.adapter;

import android.widget.Filter;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.List;

class ConversationFilter extends Filter {
   final ConversationAdapter adapter;
   List<EMConversation> list = null;

   public ConversationFilter(ConversationAdapter adapter, List mOriginalValues) {
      super();
      this.adapter = adapter;
      list = mOriginalValues;      
   }

   @Override
   protected FilterResults performFiltering(CharSequence prefix) {
      FilterResults results = new FilterResults();
      
      // A null list is replaced by an empty one, so any prefix then matches nothing.
      if(null == list) {
         list = new ArrayList<EMConversation>();
      }
      
      // An empty prefix restores the full current list.
      if (prefix == null || prefix.length() == 0) {

            // The empty case hands over the adapter's full list itself, which publishResults then
            // copies into the shown list.
            results.values = adapter.allConversations;
            results.count = adapter.allConversations.size();

      } else {
         String prefixString = prefix.toString();
         final int count = list.size();
         final ArrayList<EMConversation> newValues = new ArrayList<EMConversation>();

         for (int i = 0; i < count; i++) {
            EMConversation value = list.get(i);
            String valueText = value.getUserName();
				// For a group conversation, the group's name is matched instead of the id stored
				// as the user name.
				EMGroup group = EMGroupManager.getInstance().getGroup(valueText);
				if (group != null) {
					valueText = group.getGroupName();
				}
            
            // First match against the whole, non-splitted value
            if (valueText.startsWith(prefixString)) {
               newValues.add(value);
            } else {
               // Otherwise each space-separated word is tried, and matching is case sensitive; for
               // example, the prefix "Cl" matches "Car Club" through its second word but does not
               // match "car club".
               final String[] words = valueText.split(" ");
               final int wordCount = words.length;

               // Start at index 0, in case valueText starts with space(s)
               for (int k = 0; k < wordCount; k++) {
                  if (words[k].startsWith(prefixString)) {
                     newValues.add(value);
                     break;
                  }
               }
            }
         }

         results.values = newValues;
         results.count = newValues.size();
      }
      
      return results;
   }

   @Override
   protected void publishResults(CharSequence constraint, FilterResults results) {
      // list is adapter.allConversations, so each filter searches the full current list.
      adapter.conversations.clear();
      adapter.conversations.addAll((List)results.values);
      // An empty result invalidates the data set instead of reporting a change.
      if (results.count > 0) {
    	  adapter.notifyDataSetChanged();
      } else {
    	  adapter.notifyDataSetInvalidated();
      }
      
   }


}
