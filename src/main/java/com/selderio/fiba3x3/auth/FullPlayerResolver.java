package com.selderio.fiba3x3.auth;

import com.selderio.fiba3x3.model.Player;

// Returns the player if it is complete, otherwise fetches the full player from the repository
class FullPlayerResolver implements rx.functions.Func1<Player, rx.Observable<Player>> {
  String accountId;
  PlayerRepository repository;

  @Override
  public rx.Observable<Player> call(final Player player) {
    // A full player is returned as is. Otherwise the lookup uses the accountId field, not
    // player.id, so accountId and repository must be set before call runs.
    return player.isFull ?
      rx.Observable.just(player) :
      repository.getPlayer(accountId)
        .startWith(player);
  }
}
