/*
 * Pool of reusable items holding at most 20. b takes a queued item, or creates a new one through
 * the abstract a() when the queue is empty. a(T) returns an item to the pool.
 */
package unnamed;

import java.util.Queue;

public abstract class Kw<T extends Tw> {
   public final Queue<T> a;

   public Kw() {
      this.a = lA.a(20);
   }

   public void a(T item) {
      // Once 20 items are queued, returned items are dropped rather than queued.
      if(this.a.size() < 20) {
         this.a.offer(item);
      }

   }

   public T b() {
      Tw item = this.a.poll();
      if(item == null) {
         item = this.a();
      }

      return (T)item;
   }

   public abstract T a();
}
