package app.leaderboard.data;

import static com.zentalio.DataTestSupport.first;
import static com.zentalio.AppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.database.FirebaseDatabase;
import com.zentalio.AppTestSupport;
import com.zentalio.app.network.model.User;

import io.reactivex.observers.TestObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserRepositoryTest {

    @Test
    public void loadsTheTwentyRichestOrTheFirstTwentyByAnotherField() {
        AppTestSupport.prepare();
        for (int i = 1; i <= 25; i++) {
            // names run in another order than money: p07, p14, ... p00
            String name = String.format("p%02d", i * 7 % 25);
            FirebaseDatabase.getInstance().getReference("user").child("u" + i)
                    .setValue(new User(i * 100.0, new ArrayList<>(), "u" + i, name));
        }
        UserRepository repository = new UserRepository();

        List<Double> money = first(repository.loadUsers("dollar")).stream().map(u -> u.money).collect(Collectors.toList());
        // The "dollar" load must give the 20 largest amounts, 600 to 2500, in ascending order; the
        // five smallest are left out.
        assertEquals(IntStream.rangeClosed(6, 25).mapToObj(i -> i * 100.0).collect(Collectors.toList()), money);

        List<String> names = first(repository.loadUsers("name")).stream().map(u -> u.name).collect(Collectors.toList());
        // The "name" load must give p00 to p19 in ascending order, which is the first twenty names
        // and not the richest users.
        assertEquals(IntStream.range(0, 20).mapToObj(i -> String.format("p%02d", i)).collect(Collectors.toList()), names);
    }

    @Test
    public void disposedRichestLoadStopsListening() {
        AppTestSupport.prepare();
        TestObserver<ArrayList<User>> richest = new UserRepository().loadUsers("dollar").test();
        // Wait for the first value, so the listener is known to be registered before it is
        // disposed.
        assertTrue(idleUntil(5000, () -> richest.valueCount() == 1));
        richest.dispose();
        FirebaseDatabase.getInstance().getReference("user").child("u1")
                .setValue(new User(100.0, new ArrayList<>(), "u1", "p01"));
        // no listener is left to be told of the change
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
