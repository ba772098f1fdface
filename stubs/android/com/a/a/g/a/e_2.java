// Stand-in for Glide's SimpleTarget as the app names it (com.a.a.g.a.e_2).
package com.a.a.g.a;

import com.a.a.g.b.b_2;

public abstract class e_2<R> {
    public abstract void a(R resource, b_2<? super R> anim);
}
