package com.selderio.fiba3x3.auth;

import com.selderio.fiba3x3.model.Player;

// Returns the player if it is complete, otherwise fetches the full player from the repository
class FullPlayerResolver implements c.c.e<Player, c.b_2<Player>> {
  String accountId;
  PlayerRepository repository;

  @Override
  public c.b_2<Player> call(final Player player) {
    // A full player is returned as is. Otherwise the lookup uses the accountId field, not
    // player.id, so accountId and repository must be set before call runs.
    return player.isFull ?
      c.b_2.au(player) :
      repository.getPlayer(accountId)
        .av(player);
  }
}
