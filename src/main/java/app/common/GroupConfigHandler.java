package app.common;

import com.pridanex.directmode.frameworks.android.service.AndroidDMService;

import java.util.List;

/**
 * Forwards a group list to AndroidDMService.configureSeldariaGroups; the name and signature must
 * match that method, and a null list is rejected.
 */
public final class GroupConfigHandler extends f0.x.c.g implements f0.x.b.l {
    public GroupConfigHandler(AndroidDMService androidDMService) {
        super(1, androidDMService);
    }

    public final String getName() {
        return "configureSeldariaGroups";
    }

    public final f0.b0.e getOwner() {
        return f0.x.c.x.a(AndroidDMService.class);
    }

    public final String getSignature() {
        return "configureSeldariaGroups(Ljava/util/List;)V";
    }

    public final Object invoke(Object o) {
        List list = (List) o;
        if (list != null) {
            AndroidDMService.configureSeldariaGroups((AndroidDMService) this.receiver, list);
            return f0.r.a;
        }
        f0.x.c.h.a("p1");
        throw null;
    }
}
