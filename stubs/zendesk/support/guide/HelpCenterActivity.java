// Stand-in for Zendesk's help center screen (the SDK can't be had here): an empty activity, started
// with the category and section ids it should list as extras.
package zendesk.support.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class HelpCenterActivity extends Activity {
  public static Builder builder() {
    return new Builder();
  }

  public static class Builder {
    private long[] categoryIds = {};
    private long[] sectionIds = {};

    public Builder withArticlesForCategoryIds(long... ids) {
      categoryIds = ids;
      return this;
    }

    public Builder withArticlesForSectionIds(long... ids) {
      sectionIds = ids;
      return this;
    }

    public void show(Context context) {
      context.startActivity(new Intent(context, HelpCenterActivity.class)
        .putExtra("category_ids", categoryIds)
        .putExtra("section_ids", sectionIds));
    }
  }
}
