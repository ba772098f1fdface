// Stand-in for Glide's GlideAnimation as the app names it (com.a.a.g.b.b_2); never passed.
package com.a.a.g.b;

public interface b_2<R> {
}
